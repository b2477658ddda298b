/*
 * Declares an abstract, comparable point in time exposing its zone, milliseconds, sign and zero
 * checks, plus offset arithmetic.
 */
package app.event;

public abstract class Timestamp implements Comparable<Timestamp> {
  
  
  public abstract Zone getZone();
  
  
  public abstract long getMillis();
  
  
  public abstract boolean isNegative();
  
  
  public abstract boolean isZero();
  
  
  public abstract long minus(long duration, long startTime);
  
  
  public abstract long plus(long duration, int time);
  
}
