/*
 * Shows the notifications for one package and interval, which onCreate reads from the fragment
 * arguments. onViewCreated sets up the list and schedules loadAppItems after 300 ms. That method
 * queries the repository on the io scheduler and rebuilds appItems on the main thread. It then
 * sorts the items newest first and refreshes the adapter. The adapter holds the same appItems
 * list, so loads and swipe deletions both edit one shared list. Views are looked up through a
 * per-id cache that is emptied in onDestroyView, and pending loads are cleared in onPause.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.ixledor.screentime.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class DetailsFragment extends BaseFragment {
   /**
    * Stays "" when there are no arguments or no such key, and is passed unchanged as the package
    * filter to getNotifications.
    */
   public String packageName = "";
   /**
    * Defaults to 0 when absent, and is passed as the interval filter to getNotifications.
    */
   public int interval;
   /**
    * The same instance is handed to DetailsAdapter, so loadAppItems and removeItem change it in
    * place and then notify the adapter.
    */
   public final ArrayList<NotificationModel> appItems = new ArrayList<>();
   public DetailsAdapter detailsAdapter;
   /**
    * Created lazily by findViewFor and keyed by view resource id.
    */
   public HashMap<Integer, View> viewCache;

   @Override
   public int getLayoutId() { return R.layout.fragment_notification_detail; }

   @Override
   public void onViewCreated(View view) {
      RecyclerView recyclerView = (RecyclerView)this.findViewFor(R.id.recyclerView);
      recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
      divider.setDrawable(this.getResources().getDrawable(R.drawable.details_item_divider, null));
      recyclerView.addItemDecoration(divider);
      recyclerView.setItemAnimator(new DefaultItemAnimator());

      this.detailsAdapter = new DetailsAdapter(this, this.appItems);
      recyclerView.setAdapter(this.detailsAdapter);
      ((SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public final void onRefresh() {
            // Pull-to-refresh only stops the spinner; it does not call loadAppItems again.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)DetailsFragment.this.findViewFor(R.id.swipe_refresh);
            refreshLayout.setRefreshing(false);
         }
      });
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public final void run() { DetailsFragment.this.loadAppItems(); }
      }, 300L);

      // The adapter is the SwipeDeleteCallback listener, and its removeItem deletes both the
      // stored notification and the row.
      new ItemTouchHelper(new SwipeDeleteCallback(this.detailsAdapter)).attachToRecyclerView(recyclerView);
   }

   @Override
   public void onResume() {
      super.onResume();
      this.getViewModel().getTitle().setValue(this.getString(R.string.notification_title));
      // Shows the title on each resume.
      this.getViewModel().getTitleVisible().setValue(true);
   }

   @Override
   public void onPause() {
      // Clears the subscriptions added by loadAppItems, so a load still in flight is dropped while
      // paused; onResume does not start a new load.
      this.getDisposables().clear();
      super.onPause();
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Declares that this fragment takes part in the options menu.
      this.setHasOptionsMenu(true);
      Bundle arguments = this.getArguments();
      // Without arguments, packageName and interval keep their defaults of "" and 0.
      if (arguments == null) {
         return;
      }
      this.packageName = arguments.getString("PASS_FRAGMENT_PACKAGE", "");
      this.interval = arguments.getInt("PASS_FRAGMENT_INTERVAL", 0);
   }

   /**
    * true means the data is ready: the spinner is hidden and the list is shown. false does the
    * reverse.
    */
   public final void setLoadingState(boolean state) {
      // The ready branch also stops the pull-to-refresh indicator before swapping the spinner for
      // the list.
      if (state) {
         // findViewFor returns null when there is no view, for example before creation or after
         // destruction, so each lookup is null-checked.
         SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
         if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
         }

         SpinKitView loadingView = (SpinKitView)this.findViewFor(R.id.loading);
         if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
         }

         // This is the same swipe_refresh view as above; the second lookup comes from the cache.
         SwipeRefreshLayout contentLayout = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
         if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
         }
      } else {
         SpinKitView loadingView = (SpinKitView)this.findViewFor(R.id.loading);
         if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
         }

         SwipeRefreshLayout contentLayout = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
         if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
         }
      }

   }

   /**
    * Returns early when the fragment is detached. Otherwise it shows the spinner, subscribes, and
    * keeps the subscription so onPause can clear it.
    */
   public final void loadAppItems() {
      if (this.getContext() == null) {
         return;
      }
      
      this.setLoadingState(false);
      this.getDisposables().add(
         NotificationRepository.Companion.getInstance(this.getContext())
            .getNotifications(this.interval, this.packageName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<NotificationEntity>>() {
               @Override
               public void accept(List<NotificationEntity> result) {
                  onNotifications(result);
               }

               // Clears the list before rebuilding it from the result. An entry is skipped when
               // the context or package manager is gone mid-loop, so the list can end up shorter
               // than the result.
               public final void onNotifications(List<NotificationEntity> result) {
                  DetailsFragment.this.getAppItems().clear();

                  int count = result.size();
                  for (int index = 0; index < count; ++index) {
                     NotificationEntity notification = result.get(index);
                     Context tmpContext = DetailsFragment.this.getContext();
                     if (tmpContext != null) {
                        PackageManager packageManager = tmpContext.getPackageManager();
                        if (packageManager != null) {
                           // The display name comes from the package manager, using the entity's
                           // package name.
                           NotificationModel model = new NotificationModel(notification.getId(), notification.getPackageName(), UsageUtils.INSTANCE.getShortAppName(packageManager, notification.getPackageName()), notification.getTime(), 1, notification.getTitle(), notification.getText());
                           DetailsFragment.this.getAppItems().add(model);
                        }
                     }
                  }

                  // Sorts newest first: last-use times 100, 300 and 200 end up as 300, 200, 100.
                  Collections.sort(DetailsFragment.this.getAppItems(), AppTimeComparator.INSTANCE);
                  // The whole list was replaced, so the adapter is refreshed in full rather than
                  // per item.
                  DetailsFragment.this.getDetailsAdapter().notifyDataSetChanged();
                  DetailsFragment.this.setLoadingState(true);
               }
            })
      );
   }

   /**
    * Looks up a cached view and only falls back to findViewById on a miss. A null result is cached
    * too, but HashMap.get returns null for it, so that id is looked up again on the next call.
    * Returns null when the fragment has no view.
    */
   public View findViewFor(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View cached = this.viewCache.get(id);
      if (cached == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         cached = root.findViewById(id);
         this.viewCache.put(id, cached);
      }

      return cached;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The cached views belong to the destroyed hierarchy; without this, lookups after the view
      // is recreated would return the old views.
      this.clearViewCache();
   }

   @Override
   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   public final ArrayList<NotificationModel> getAppItems() { return this.appItems; }

   public final DetailsAdapter getDetailsAdapter() {
      return this.detailsAdapter;
   }

   public static final class DetailsAdapter extends RecyclerView.Adapter<DetailsFragment.DetailsAdapter.DetailViewHolder> implements SwipeDeleteCallback.Listener {
      public final DetailsFragment fragment;
      public final ArrayList<NotificationModel> appItems;

      @Override
      public int getItemCount() { return this.appItems.size(); }

      /**
       * The id is read before the row is removed: the notification is deleted from the repository
       * first, then from the shared list. notifyItemRemoved animates only that row.
       */
      @Override
      public void removeItem(int position) {

         NotificationRepository.Companion
                 .getInstance(this.fragment.getContext())
                 .deleteNotification(
                         this.appItems.get(position).getId());
         this.appItems.remove(position);
         this.notifyItemRemoved(position);
      }

      @Override
      public void onItemMove(int fromPosition, int toPosition) { }

      @Override
      public void onBindViewHolder(DetailViewHolder holder, int position) {
         NotificationModel app = this.appItems.get(position);
         // Setting any click listener makes the row clickable, but this one does nothing when
         // tapped.
         holder.itemView.setOnClickListener(NoOpClickListener.INSTANCE);

         TextView titleView = holder.getTitleView();
         String title;
         // An empty title falls back to the app's short name taken from the package manager.
         if (app.getTitle().length() == 0) {
            title = UsageUtils.INSTANCE.getShortAppName(this.fragment.getContext().getPackageManager(), app.getPackageId());
         } else {
            title = app.getTitle();
         }
         titleView.setText(title);

         // Empty content shows the no_content string instead of a blank line.
         holder.getContentView().setText(
                 app.getContent().length() == 0 ? this.fragment.getContext().getString(R.string.no_content) : app.getContent()
         );
         holder.getTimeView().setText(UsageUtils.INSTANCE.formatTime(app.getLastUse()));
         holder.getIconView().setImageDrawable(UsageUtils.INSTANCE.getAppIcon(this.fragment.getContext(), app.getPackageId()));
      }

      @Override
      public DetailsFragment.DetailsAdapter.DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // attachToRoot is false because RecyclerView adds the item view to the parent itself.
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_detail, parent, false);
         return new DetailViewHolder(itemView);
      }

      public DetailsAdapter(DetailsFragment fragment, ArrayList<NotificationModel> appItems) {
         this.fragment = fragment;
         this.appItems = appItems;
      }

      public final class DetailViewHolder extends RecyclerView.ViewHolder {
         public TextView titleView;
         public TextView contentView;
         public TextView timeView;
         public ImageView iconView;

         /**
          * Finds each child view once per holder, so binding does not search the layout again.
          */
         public DetailViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.title);
            this.contentView = view.findViewById(R.id.content);
            this.timeView = view.findViewById(R.id.app_time);
            this.iconView = view.findViewById(R.id.app_image);
         }

         public final TextView getTitleView() { return this.titleView; }

         public final TextView getContentView() { return this.contentView; }

         public final TextView getTimeView() { return this.timeView; }

         public final ImageView getIconView() { return this.iconView; }
      }
   }
}
