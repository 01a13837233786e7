package AspectObserverExample;

/**
 * A slider holding one value; the SetValueNotifyConnector watches its setValue calls.
 */
public class Slider {

    private int value;

    /**
     * This notifies no one. Observers hear only of calls that run through ConnectorRegistry.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
