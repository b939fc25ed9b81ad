/*
 * Orders notification models by last-use time, newest first.
 */
package unnamed;

import java.util.Comparator;

public final class ByTimeComparator implements Comparator<NotificationModel> {
   public static final ByTimeComparator BY_TIME_DESC = new ByTimeComparator();

   @Override
   public final int compare(NotificationModel first, NotificationModel second) {
      // The arguments are swapped in Long.compare to turn its ascending order into descending.
      return Long.compare(second.getLastUse(), first.getLastUse());
   }
}
