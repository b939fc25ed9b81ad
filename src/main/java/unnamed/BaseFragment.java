package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of every screen: inflates the layout the screen names, hands the new view to
 * onViewCreated(View), and clears the screen's subscriptions when its view goes.
 */
public abstract class BaseFragment extends Fragment {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    public void onViewCreated(View view) {
    }

    /**
     * Screens that cache their views empty the cache here when the view is destroyed.
     */
    public void clearViewCache() {
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * The activity's view model, whose channels MainActivity observes.
     */
    public ScreenTimeViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(ScreenTimeViewModel.class);
    }
}
