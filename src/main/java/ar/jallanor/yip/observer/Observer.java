package ar.jallanor.yip.observer;

/**
 * Observer in the Observer Pattern
 */
public interface Observer {
    /**
     * The argument is the Observable that fired, so one observer can tell sources apart.
     */
    void update(Observable observable);
}
