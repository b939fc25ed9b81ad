// Stand-in for outside library code: the chart library's highlight interface (which bar is
// selected, and where its marker goes), written from BarChartRenderer's calls.
package unnamed;

public interface Highlight {
    int getDataSetIndex();

    float getX();

    float getY();

    /** The highlighted segment of a stacked bar, or -1 for the whole bar. */
    int getStackIndex();

    void setDraw(float x, float y);
}
