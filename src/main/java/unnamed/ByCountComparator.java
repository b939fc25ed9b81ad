/*
 * Orders notification models by count, highest first.
 */
package unnamed;

import java.util.Comparator;

public final class ByCountComparator implements Comparator<NotificationModel> {
   public static final ByCountComparator BY_COUNT_DESC = new ByCountComparator();

   @Override
   public final int compare(NotificationModel first, NotificationModel second) {
      // With first at 3 and second at 5 this yields 2, so the 5 sorts ahead.
      return second.getTimes() - first.getTimes();
   }
}
