// Stand-in for outside library code: the chart library's bar chart interface that the
// renderer reads data and settings from, written from BarChartRenderer's calls.
package unnamed;

public interface BarDataProvider {
    BarData getBarData();

    DataRenderer.Transformer getTransformer(int axisDependency);

    boolean isInverted(int axisDependency);

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    boolean isHighlightFullBarEnabled();
}
