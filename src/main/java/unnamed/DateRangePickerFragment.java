/*
 * Builds a dialog with two spinner DatePickers stacked in a scrolling column and passes their
 * dates to the listener when OK is pressed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Picks a date range: the start date on top, the end date below. OK reports both (months from
 * 0) to the RangeListener; Cancel reports nothing.
 */
public class DateRangePickerFragment extends DialogFragment {

    public interface RangeListener {
        void onRangeSet(DateRangePickerFragment picker, int startYear, int startMonth, int startDay,
                        int endYear, int endMonth, int endDay);
    }

    private RangeListener listener;

    public static DateRangePickerFragment newInstance(RangeListener listener) {
        DateRangePickerFragment fragment = new DateRangePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The spinner style keeps both pickers small enough for one dialog.
        final DatePicker start = new DatePicker(getActivity(), null, 0, android.R.style.Widget_DatePicker);
        final DatePicker end = new DatePicker(getActivity(), null, 0, android.R.style.Widget_DatePicker);
        // Hides the calendar next to the spinners, so each picker is only its spinner rows.
        start.setCalendarViewShown(false);
        end.setCalendarViewShown(false);
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(start);
        pickers.addView(end);
        // The two stacked pickers can be taller than the dialog, so the ScrollView keeps the end
        // picker reachable.
        ScrollView content = new ScrollView(getActivity());
        content.addView(pickers);
        // Dates are read only when OK is pressed, and nothing orders them: a start of day 5 and an
        // end of day 1 in the same month are passed as they are. Cancel has no handler and just
        // dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onRangeSet(this,
                        start.getYear(), start.getMonth(), start.getDayOfMonth(),
                        end.getYear(), end.getMonth(), end.getDayOfMonth()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
