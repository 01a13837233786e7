package AspectObserverExample;

/**
 * Loads the SetValueNotifyConnector, makes a Slider and sets each value given on the
 * command line through the JAsCo runtime, printing what the ObservedSlider's observer gets:
 *
 *   java -cp target/classes AspectObserverExample.SliderExample 3 7
 */
public class SliderExample {

    public static void main(String[] args) throws Exception {
        Connector.SetValueNotifyConnector.load("SetValueNotifyConnector.settings");
        final Slider slider = new Slider();
        Connector.SetValueNotifyConnector.getConnector().ObservedSlider.addObserver(new java.util.Observer() {
            public void update(java.util.Observable bean, Object value) {
                System.out.println("observed " + value + ", slider holds " + slider.getValue());
            }
        });
        // setValue takes an int, so it is looked up with Integer.TYPE. Integer.class would find no
        // such method.
        java.lang.reflect.Method setValue = Slider.class.getMethod("setValue", new Class[] {Integer.TYPE});
        for (int i = 0; i < args.length; i++) {
            // Each value goes through the registry so the observer prints it. An argument that is
            // not an int throws NumberFormatException.
            jasco.runtime.ConnectorRegistry.invoke(new jasco.runtime.JascoMethod(slider, Slider.class, setValue,
                new Object[] {Integer.valueOf(args[i])}));
        }
    }
}
