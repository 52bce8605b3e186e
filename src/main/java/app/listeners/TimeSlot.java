package app.listeners;

/**
 * The index and time are fixed at construction, while enabled and blocked may change later.
 */
public final class TimeSlot {
  public final int index;
  public final long timeMillis;
  public boolean enabled;
  public boolean blocked;

  public TimeSlot(int index, long timeMillis, boolean enabled, boolean blocked) {
    this.index = index;
    this.timeMillis = timeMillis;
    this.enabled = enabled;
    this.blocked = blocked;
  }
}
