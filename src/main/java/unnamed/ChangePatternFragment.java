/*
 * Screen for checking, setting or confirming an unlock pattern drawn on a PatternView, driven by a
 * three-value state: 0 asks for a new pattern, 1 asks to repeat it, and 2 asks for the stored one.
 * onResume picks 2 when a pattern is stored and 0 otherwise. Each drawing reaches
 * onPatternDetected, which advances the state, saves the pattern or toggles the pattern and
 * fingerprint flags, then fires the view model's back-press event. Rejected drawings are shown
 * wrong and cleared 150 ms later by clearRunnable, and failed checks of the stored pattern count
 * down a stored attempt number.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixledor.screentime.R;
import com.ixledor.screentime.feature.settings.pattern.PatternView;

import java.util.HashMap;
import java.util.List;


public final class ChangePatternFragment
        extends BaseFragment implements PatternView.OnPatternListener {
    /**
     * Pattern string from the first drawing in state 0, compared against the repeat drawing in
     * state 1.
     */
    public String firstPattern = "";
    /**
     * Holds 0, 1 or 2 as above; getStatusText also turns it into the prompt shown in
     * statusDisplay.
     */
    public int state;
    /**
     * Read from arguments. When true, a correct stored pattern leaves the screen at once and
     * changes the enabled flags instead of moving on to set a new pattern.
     */
    public boolean patternEnabled;
    /**
     * Read from arguments with default 0. The value 2 makes the flag changes act on the pattern
     * flag, and any other value makes them act on the fingerprint flag.
     */
    public int fromScreen;

    /**
     * Posted with a 150 ms delay after a drawing is handled, so the result stays visible briefly
     * before the grid empties.
     */
    public final Runnable clearRunnable = new Runnable() {
        @Override
        public final void run() {
            ((PatternView) findViewById(ResourceIds2.pattern)).clearPattern();
        }
    };

    @Override
    public void onPatternCleared() {
        // intentionally empty
    }

    @Override
    public void onViewCreated(View view) {
        PatternView pattern = (PatternView) findViewById(ResourceIds2.pattern);
        pattern.setOnPatternListener((PatternView.OnPatternListener) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so that a recreated view hierarchy is searched afresh instead of
        // being served views of the destroyed one.
        this.clearViewCache();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_pattern;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            if (arguments == null) {
                throw new NullPointerException();
            }

            this.patternEnabled = arguments.getBoolean("PASS_FRAGMENT_PATTERN_ENABLE");
            Bundle arguments1 = this.getArguments();
            if (arguments1 == null) {
                throw new NullPointerException();
            }

            // Missing argument gives 0, which takes the fingerprint branches below.
            this.fromScreen = arguments1.getInt("PASS_FRAGMENT_PATTERN_FROM", 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty stored pattern must be confirmed first (state 2); with none stored, the user
        // starts by drawing a new one (state 0). This runs on every resume, so coming back to the
        // screen restarts the flow.
        int initialState = TextUtils.isEmpty(UsageUtils.INSTANCE.getPattern(this.getContext())) ? 0 : 2;
        this.state = initialState;
        TextView textView = (TextView) this.findViewById(ResourceIds2.statusDisplay);
        textView.setText(this.getStatusText(this.state));
        if (this.patternEnabled) {
            this.getViewModel().getTitle().setValue(this.getString(R.string.mb_message_confirm_pattern));
        } else {
            this.getViewModel().getTitle().setValue(this.getString(R.string.mb_label_change_pattern));
        }

    }

    /**
     * Cancels any pending clearRunnable so it does not run after the fragment is paused.
     */
    @Override
    public void onPause() {
        ((PatternView) this.findViewById(ResourceIds2.pattern)).removeCallbacks(this.clearRunnable);
        super.onPause();
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> cell) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> cell) {
        if (cell == null) {
            throw new NullPointerException();
        } else {
            // Drawings under four cells are rejected at the bottom without changing the state or
            // the attempt count.
            if (cell.size() >= 4) {
                String pa = PatternUtils.patternToString(cell);
                // State 2: verify the drawing against the stored pattern.
                if (this.state == 2) {
                    if (this.checkPattern(pa)) {
                        ((PatternView) this.findViewById(ResourceIds2.pattern)).postDelayed(this.clearRunnable, 150L);
                        // Back to state 0 so that, when patternEnabled is false, the next drawings
                        // set a new pattern; the attempt count is reset to 5.
                        this.state = 0;
                        TextView statusDisplay = (TextView) this.findViewById(ResourceIds2.statusDisplay);
                        statusDisplay.setText(this.getStatusText(this.state));
                        this.saveAttemptsLeft(5);
                        if (!this.patternEnabled) {
                            return;
                        }

                        // With fromScreen 2, the pattern flag is toggled, and turning it off also
                        // turns fingerprint off. Otherwise the fingerprint flag is toggled, and
                        // turning it on also turns the pattern flag on. For example, pattern on
                        // and fromScreen 2 leave both flags off.
                        if (this.fromScreen == 2) {
                            boolean isEnabled = UsageUtils.INSTANCE.isPatternEnabled(this.getContext());
                            UsageUtils.INSTANCE.setPatternEnabled(this.getContext(), !isEnabled);
                            if (isEnabled) {
                                UsageUtils.INSTANCE.setFingerprintEnabled(this.getContext(), false);
                            }
                        } else {
                            UsageUtils.INSTANCE.logDebug(("enablePattern 1= " + UsageUtils.INSTANCE.isPatternEnabled(this.getContext())));
                            boolean isEnabled = UsageUtils.INSTANCE.isFingerprintEnabled(this.getContext());
                            UsageUtils.INSTANCE.setFingerprintEnabled(this.getContext(), !isEnabled);
                            if (!isEnabled) {
                                UsageUtils.INSTANCE.setPatternEnabled(this.getContext(), true);
                            }
                            UsageUtils.INSTANCE.logDebug(("enablePattern = " + UsageUtils.INSTANCE.isPatternEnabled(this.getContext())));
                        }

                        // Leaves the screen without asking for a new pattern.
                        this.getViewModel().getBackPressEvent().call();
                        return;
                    }
                    UsageUtils.INSTANCE.vibrate(this.getContext());
                    // The stored 5 becomes 4 and the message says 4 attempts left; 2 becomes 1. At
                    // 1 the count stops falling and only the plain message shows, the drawing
                    // shown wrong and cleared like every other rejection.
                    int attemptsLeft = this.getAttemptsLeft();
                    if (attemptsLeft == 1) {
                        this.getViewModel().getToastText().setValue(this.getString(R.string.mb_message_incorrect_pattern_draw));
                        ((PatternView) this.findViewById(ResourceIds2.pattern)).setDisplayMode(PatternView.DisplayMode.Wrong);
                        ((PatternView) this.findViewById(ResourceIds2.pattern)).postDelayed(this.clearRunnable, 150L);
                        return;
                    }

                    int remaining = attemptsLeft - 1;
                    this.saveAttemptsLeft(remaining);
                    if (attemptsLeft == 2) {
                        this.getViewModel().getToastText().setValue(this.getString(R.string.mb_message_incorrect_pattern_draw) + " 1 " + this.getString(R.string.mb_message_attempt_left));
                    } else {
                        this.getViewModel().getToastText().setValue(this.getString(R.string.mb_message_incorrect_pattern_draw) + " " + remaining + " " + this.getString(R.string.mb_message_attempt_left));
                    }

                    // State stays 2, and execution falls through to show the drawing as wrong and
                    // clear it.
                    TextView statusDisplay = (TextView) this.findViewById(ResourceIds2.statusDisplay);
                    statusDisplay.setText(this.getStatusText(this.state));
                } else {
                    TextView textView;
                    // State 0: keep the drawing and ask for it again in state 1.
                    if (this.state == 0) {
                        ((PatternView) this.findViewById(ResourceIds2.pattern)).postDelayed(this.clearRunnable, 150L);
                        this.firstPattern = pa;
                        this.state = 1;
                        textView = (TextView) this.findViewById(ResourceIds2.statusDisplay);
                        textView.setText(this.getStatusText(this.state));
                        return;
                    }

                    // State 1: only an exact repeat of firstPattern is saved. A mismatch keeps
                    // state 1 and firstPattern, so the user simply retries the repeat.
                    if (TextUtils.equals(pa, this.firstPattern)) {
                        UsageUtils.INSTANCE.setPattern(this.getContext(), pa);
                        // With patternEnabled, saving also flips the enabled flag; from the
                        // fingerprint switch (fromScreen != 2) it turns fingerprint and pattern on.
                        if (this.patternEnabled && this.fromScreen == 2) {
                            boolean isEnabled = UsageUtils.INSTANCE.isPatternEnabled(this.getContext());
                            UsageUtils.INSTANCE.setPatternEnabled(this.getContext(), !isEnabled);
                        } else if (this.patternEnabled) {
                            UsageUtils.INSTANCE.setFingerprintEnabled(this.getContext(), true);
                            UsageUtils.INSTANCE.setPatternEnabled(this.getContext(), true);
                        }

                        this.getViewModel().getBackPressEvent().call();
                        return;
                    }

                    this.getViewModel().getToastText().setValue(this.getString(R.string.mb_message_incorrect_pattern_draw));
                    UsageUtils.INSTANCE.vibrate(this.getContext());
                }
            } else {
                this.getViewModel().getToastText().setValue(this.getString(R.string.mb_message_connect_4_dots));
                UsageUtils.INSTANCE.vibrate(this.getContext());
            }

            // Common tail for every rejection: a drawing that is too short, a wrong stored pattern
            // with more than 1 attempt left, or a mismatched repeat.
            PatternView patternView = (PatternView) this.findViewById(ResourceIds2.pattern);
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            ((PatternView) this.findViewById(ResourceIds2.pattern)).postDelayed(this.clearRunnable, 150L);
        }
    }

    @Override
    public void onPatternStart() {
        // Resets the Wrong mode left by a previous rejection before the new drawing shows.
        PatternView cell = (PatternView) this.findViewById(ResourceIds2.pattern);
        cell.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    public final boolean checkPattern(String pa) {
        // An empty drawing string never matches, even when the stored pattern is empty too.
        return !TextUtils.isEmpty(pa) && TextUtils.equals(pa, UsageUtils.INSTANCE.getPattern(this.getContext()));
    }

    /**
     * 2 gives the current-pattern prompt, 0 the new-pattern prompt, and any other value the
     * draw-again prompt.
     */
    public final String getStatusText(int word) {
        String text;
        if (word == 2) {
            text = this.getString(R.string.mb_label_draw_current_pattern);
        } else {
            text = this.getString(word == 0 ? R.string.mb_label_draw_new_pattern : R.string.mb_label_draw_pattern_again);
        }

        return text;
    }

    /**
     * Stored under the NUMBER_FAIL key; each successful check writes 5 back.
     */
    public final void saveAttemptsLeft(int attemptsLeft) {
        UsageUtils.INSTANCE.setIntPref(this.getContext(), "NUMBER_FAIL", attemptsLeft);
    }

    /**
     * Falls back to 5 when nothing has been stored yet.
     */
    public final int getAttemptsLeft() {
        return UsageUtils.INSTANCE.getIntPref(this.getContext(), "NUMBER_FAIL", 5);
    }

    /**
     * Maps resource ids to views found under the current root view; it is emptied in
     * onDestroyView.
     */
    public HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks in the cache first, then under getView(). It returns null without caching when there
     * is no root view yet. An id not found under the root is cached as null, so the next call
     * searches again.
     */
    public View findViewById(int resId) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(resId);
        if (view == null) {
            View root = getView();
            if (root == null) return null;
            view = root.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
