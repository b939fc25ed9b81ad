// Stand-in for MPAndroidChart 3.0.x (not served): Legend, as the app calls it (the app only
// turns it off; the stand-in chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
