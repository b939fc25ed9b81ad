// Stand-in for outside library code: the chart library's bar buffer, which turns a data
// set's entries into bar rectangles in value space; written from BarChartRenderer's calls.
package unnamed;

public class BarBuffer extends BarBufferBase {
    private final int dataSetCount;
    private final boolean stacked;
    private int dataSetIndex;
    private float phaseX = 1f, phaseY = 1f, barWidth = 1f;
    private boolean inverted;

    public BarBuffer(int size, int dataSetCount, boolean stacked) {
        super(size);
        this.dataSetCount = dataSetCount;
        this.stacked = stacked;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        dataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Fills the buffer with one rectangle per entry revealed by the X phase (one per segment
     * for stacked entries), barWidth wide around the entry's x, from 0 to the value scaled by
     * the Y phase.
     */
    public void setBarSet(IDataSet set) {
        index = 0;
        int count = Math.min((int) Math.ceil(set.getEntryCount() * phaseX), set.getEntryCount());
        for (int i = 0; i < count; i++) {
            BarEntry e = set.getEntryForIndex(i);
            if (!stacked || e.getValues() == null) {
                addBar(e.getX(), e.getValue(), 0f);
            } else {
                for (Range r : e.getRanges()) addBar(e.getX(), r.from, r.to);
            }
        }
    }

    private void addBar(float x, float a, float b) {
        float top = Math.max(a, b), bottom = Math.min(a, b);
        if (inverted) {
            float t = top;
            top = bottom;
            bottom = t;
        }
        buffer[index++] = x - barWidth / 2f;
        buffer[index++] = top * phaseY;
        buffer[index++] = x + barWidth / 2f;
        buffer[index++] = bottom * phaseY;
    }
}
