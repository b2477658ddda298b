package app.event;

/**
 * A pair of a target and its state.
 */
public final class StatePair {
  public final Target target;
  
  public final State state;
  
  public boolean isFullyReady() {
    // Requires both the state's own readiness check and an exact READY status; isReady alone is
    // weaker.
    return this.state.isReady() && this.state.status.equals(Status.READY);
  }
  
  public StatePair(Target target, State state) {
    this.target = target;
    this.state = state;
  }
  
  /**
   * Creates a new StatePair instance with the specified target and an empty state.
   */
  public static StatePair of(Target target) {
    // All targets created this way share the single State.EMPTY instance.
    return new StatePair(target, State.EMPTY);
  }
  
  /** Returns true if the state is ready. */
  public boolean isReady() {
    return this.state.isReady();
  }
  
  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(o == null || getClass() != o.getClass()) return false;
    StatePair statePair = (StatePair) o;
    // Both fields are dereferenced, so a null target or state makes equals and hashCode throw.
    if(!target.equals(statePair.target)) return false;
    if(!state.equals(statePair.state)) return false;
    return true;
  }
  
  @Override
  public int hashCode() {
    int result = target.hashCode();
    result = 31 * result + state.hashCode();
    return result;
  }
  
  @Override
  public String toString() {
    return target + ":" + state;
  }
}
