package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.kursanalyse.Analysen;
import de.bravenor.jameica.depot.kursanalyse.IHandleAddAction;
import de.bravenor.jameica.depot.kursanalyse.MethodeAddRemoveListener;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Part;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Panel für die Buttons, welche die verschiedenen Analysen eines Wertpapieres anstoßen.<br>
 * Die Analysen verstehen sich nicht als Teil der Anwednung WpDepot, sondern als Plugins, welche wir hier
 * über ein Reflection allen Listern übergeben und deren Buttons bereitstellen. SOwohl die Buttons, als auch
 * das Hinzufügen der Grafiken zur Suchart werden über Events von der jeweiligen Analyse selbständig durchgeführt.
 *
 */
public class AnalyseButtonPart implements Part {

    private transient Composite parent;
    private final transient MethodeAddRemoveListener listener;

    /**
     * Konstruktor
     * @param listener {@link MethodeAddRemoveListener}
     */
    public AnalyseButtonPart(MethodeAddRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void paint(Composite parent) throws RemoteException {
        this.parent = parent;
        refresh();
    }

    /**
     * Hole alle Methoden und deren Buttons von der Klasse {@link Analysen}
     * um alle Buttons hier in dem ButtonPanel zusammenzufassen.<br>
     * Informationen über den Button erhalten wir über zwei Methoden, welche in jeder Analyse hinterlegt sind.<br>
     * Ist eine Analyse mit diesem Namen bereits vorhanden, wird der Button nicht mehr angezeigt.
     * @see Analysen#getMethods()
     */
    public void refresh() {
        // Disposes every existing child first, so repeated refreshes rebuild the panel rather than
        // stacking duplicate button rows. Requires paint to have run, since parent is null until
        // then.
        for (Control child : parent.getChildren()) {
            child.dispose();
        }

        final Composite buttonArea = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        gridLayout.makeColumnsEqualWidth = true;
        buttonArea.setLayout(gridLayout);

        final List<Class<?>> methodesClassList = Analysen.getMethods();
        for (final Class<?> methodesClass : methodesClassList) {
            try {
                // Each analysis class must offer public static methods getMethodName and
                // getHandleAction with no parameters; invoke(null) only works for static methods.
                Method getName = methodesClass.getMethod("getMethodName", (Class<?>[]) null);
                Method getAction = methodesClass.getMethod("getHandleAction", (Class<?>[]) null);
                String name = (String) getName.invoke(null);
                IHandleAddAction addAction = (IHandleAddAction) getAction.invoke(null);
                // A class whose action is null gets no button and no listener registration.
                if (addAction != null) {
                    Analysen<?, ?> analysen = Analysen.getInstance();
                    // An analysis already shown under this legend title gets no second button, so
                    // it cannot be added twice.
                    if (!analysen.conatinsAnalyseWithLegendTitel(name)) {
                        // The listener is added again on every refresh; whether the action ignores
                        // duplicates depends on IHandleAddAction.
                        addAction.addListener(listener);
                        final AnalyseButton analyseButton = new AnalyseButton(name, addAction);
                        analyseButton.paint(buttonArea);
                    }
                }
            } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Logger.error(I18N.tr("AnalyseButtonPart.actionNotFound", e.getMessage()));
            } catch (RemoteException e) {
                Logger.error(I18N.tr("AnalyseButtonPart.buttonNotFound", e.getMessage()));
            }
        }
        // The remove-all button is always added last, after all analysis buttons, even when the
        // list is empty.
        addRemoveAllButton(buttonArea);
        buttonArea.layout();
        parent.layout();
    }

    /**
     * Button um alle angezeigten Linen aus der Grafik zu löschen
     * @param buttonArea Composite
     */
    private void addRemoveAllButton(Composite buttonArea) {
        final AnalyseButton removeAllBtn = new AnalyseButton(I18N.tr("AnalyseButtonPart.removeAllBtn"), new Action() {
            @Override
            public void handleAction(Object context) throws ApplicationException {
                // Forwards to the shared listener, which also receives the add events of the
                // analysis actions.
                listener.notifyRemoveAll();
            }
        });
        try {
            removeAllBtn.paint(buttonArea);
        } catch (RemoteException e) {
            Logger.error(I18N.tr("AnalyseButtonPart.addButtonError", e.getMessage()));
        }
    }
}
