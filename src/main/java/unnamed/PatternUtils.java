package unnamed;

import com.ixledor.screentime.feature.settings.pattern.PatternView;

import java.util.List;

public final class PatternUtils {

    private PatternUtils() {
    }

    /** Each cell as the digit row * 3 + column, in drawing order: the top row left to right is "012". */
    public static String patternToString(List<PatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder(pattern.size());
        for (PatternView.Cell cell : pattern) {
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }
}
