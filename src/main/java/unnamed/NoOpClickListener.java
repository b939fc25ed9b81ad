/*
 * Shared click listener that ignores every click; DetailsFragment sets it on each row.
 */
package unnamed;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
   public static final NoOpClickListener INSTANCE = new NoOpClickListener();

   @Override
   public final void onClick(View view) {
   }
}
