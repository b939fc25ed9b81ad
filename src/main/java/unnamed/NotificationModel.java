/*
 * Holds one notification record as seven mutable public fields with value semantics. equals
 * compares all seven fields, hashCode mixes the same seven so equal records hash alike, and
 * toString prints them in constructor order. Every field except name has a getter.
 */
package unnamed;

import java.util.Objects;

public final class NotificationModel
{
  public String content;
  public int id;
  public String packageId;
  public String title;
  public int times;
  public String name;
  public long lastUse;
  
  public NotificationModel(int id, String packageId, String name, long lastUse, int times, String title, String content)
  {
    this.id = id;
    this.packageId = packageId;
    this.name = name;
    this.lastUse = lastUse;
    this.times = times;
    this.title = title;
    this.content = content;
  }
  
  public final String getContent()
  {
    return content;
  }
  
  public final int getId()
  {
    return id;
  }
  
  public final long getLastUse()
  {
    return lastUse;
  }
  
  public final String getPackageId()
  {
    return packageId;
  }
  
  public final int getTimes()
  {
    return times;
  }
  
  /**
   * The identity case returns true at once. Otherwise o must be a NotificationModel whose id,
   * lastUse and times match by == and whose four strings match by Objects.equals, so two nulls
   * count as equal.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this != o) {
      if (o instanceof NotificationModel) {
        NotificationModel other = (NotificationModel)o;
        if ((id == other.id) && Objects.equals(packageId, other.packageId) && Objects.equals(name, other.name)
            && (lastUse == other.lastUse) && (times == other.times) && Objects.equals(title, other.title)
            && Objects.equals(content, other.content)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  public final String getTitle()
  {
    return title;
  }
  
  /**
   * Folds the fields in equals order with multiplier 31, letting int overflow wrap. Each null
   * string adds 0, and lastUse is cut to an int by xoring its high half into its low half. For id
   * 1, null strings and lastUse and times both 0, the result is 887503681.
   */
  @Override
  public int hashCode()
  {
    int i = id * 31;
    int i1 = (i + (packageId != null ? packageId.hashCode() : 0)) * 31;
    int i2 = (i1 + (name != null ? name.hashCode() : 0)) * 31;
    long l = lastUse;
    int i3 = ((i2 + (int)(l ^ l >>> 32)) * 31 + times) * 31;
    int i4 = (i3 + (title != null ? title.hashCode() : 0)) * 31;
    return i4 + (content != null ? content.hashCode() : 0);
  }
  
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("NotificationModel(id=");
    builder.append(id);
    builder.append(", packageId=");
    builder.append(packageId);
    builder.append(", name=");
    builder.append(name);
    // The printed label is last_use, which is spelled differently from the field lastUse.
    builder.append(", last_use=");
    builder.append(lastUse);
    builder.append(", times=");
    builder.append(times);
    builder.append(", title=");
    builder.append(title);
    builder.append(", content=");
    builder.append(content);
    builder.append(")");
    return builder.toString();
  }
}
