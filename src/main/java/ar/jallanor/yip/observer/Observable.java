package ar.jallanor.yip.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Observable in the Observer Pattern
 */
public class Observable {

    private final List<Observer> observers = new ArrayList<>();

    public void suscribe(Observer observer) {
        observers.add(observer);
    }

    public void unsuscribe(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Calls update(this) on every observer, in the order they subscribed.
     */
    public void notifyObservers() {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.update(this);
        }
    }
}
