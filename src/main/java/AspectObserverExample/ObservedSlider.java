package AspectObserverExample;

/**
 * The aspect bean: observers watch it for the new values of the sliders that its
 * setValueNotify hook is connected to.
 */
public class ObservedSlider extends java.util.Observable {

    /**
     * Hands <value> to every observer.
     */
    public void notifyValue(int value) {
        // Without setChanged, notifyObservers tells no observer.
        setChanged();
        notifyObservers(Integer.valueOf(value));
    }
}
