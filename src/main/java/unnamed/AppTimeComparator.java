/*
 * Orders notification models by last-use time, newest first, for sorting notification lists.
 */
package unnamed;

import java.util.Comparator;

public final class AppTimeComparator implements Comparator<NotificationModel> {
   public static final AppTimeComparator INSTANCE = new AppTimeComparator();

   // Newest first
   @Override
   public final int compare(NotificationModel app1, NotificationModel app2) {
      // The arguments are swapped, so a larger lastUse sorts earlier: for example, 300 comes
      // before 100.
      return Long.compare(app2.getLastUse(), app1.getLastUse());
   }
}
