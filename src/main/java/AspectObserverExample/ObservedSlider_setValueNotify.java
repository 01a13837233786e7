package AspectObserverExample;

/**
 * The setValueNotify hook of the ObservedSlider aspect bean: after each call that its
 * connector selects, it hands the slider's new value to the bean's observers.
 */
public class ObservedSlider_setValueNotify extends jasco.runtime.aspect.Hook {

    /** The hook's constructor, as connectors name it: setValueNotify(method) */
    public static String _Jasco_cutpointconstructorRep = "setValueNotify(method)";

    private ObservedSlider bean;

    private String cutpointName;

    private jasco.runtime.connector.Connector_2 connector;

    public ObservedSlider_setValueNotify(ObservedSlider bean) {
        this.bean = bean;
    }

    public void _Jasco_setCutpointName(String name) {
        this.cutpointName = name;
    }

    public void _Jasco_setConnector(jasco.runtime.connector.Connector_2 connector) {
        this.connector = connector;
    }

    public void after(jasco.runtime.JascoMethod method) {
        // Runs after the call, so getValue already gives the new value. A target that is not a
        // Slider makes the cast throw.
        bean.notifyValue(((Slider) method.getTarget()).getValue());
    }
}
