/*
 * Keeps the listener set shared by the add actions and hands each newly created analysis to every
 * listener through notifyAddMethode. Because the set is a CopyOnWriteArraySet, a listener added
 * twice is stored once. Listeners may also be added or removed while a notification loop is
 * running.
 */
package de.bravenor.jameica.depot.kursanalyse;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractHandleAddAction implements IHandleAddAction {
  private final Set<MethodeAddRemoveListener> listeners = new CopyOnWriteArraySet<>();

  @Override
  public final void addListener(MethodeAddRemoveListener listener) {
    this.listeners.add(listener);
  }

  @Override
  public final void notifyListeners(IKursAnalyse<?, ?> methode) {
    for (MethodeAddRemoveListener listener : this.listeners) {
      listener.notifyAddMethode(methode);
    }
  }

  @Override
  public final void removeListener(MethodeAddRemoveListener listener) {
    this.listeners.remove(listener);
  }

}
