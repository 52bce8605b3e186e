package app.listeners;

/**
 * Plain mutable record. The count is a boxed Integer and may be null until set.
 */
public final class UsageRecord {
  public String label;
  public Integer count;
  public long startMillis;
  public long endMillis;
  public long durationMillis;
  public long lastSeenMillis;
  public boolean active;
}
