package de.bravenor.jameica.depot.kursanalyse;

import de.willuhn.jameica.gui.Action;

/**
 * Action zum Hinzufuegen einer Analysemethode, die ihre Listener benachrichtigt.
 */

public interface IHandleAddAction extends Action {

  /**
   * Registers a listener that is told about newly created analyses.
   */
  public void addListener(MethodeAddRemoveListener listener);

  public void notifyListeners(IKursAnalyse<?, ?> methode);

  public void removeListener(MethodeAddRemoveListener listener);

}
