// Stand-in for MPAndroidChart 3.0.x (not served): Description, as the app calls it (the app
// only turns it off; the stand-in chart draws no description).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
