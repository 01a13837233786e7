/*
 * Binds the ObservedSlider_setValueNotify hook to calls matching the Slider setValue pattern and
 * tells the JAsCo runtime which cutpoints apply to a call. One shared instance is built when the
 * class loads. Its constructor creates the observer, the hook and the hook's cutpoint element, and
 * the static block fills the parallel methods, method-table and cutpoint vectors. At lookup,
 * findCutpointForMethod filters on the enabled flag and the registered instances, matches each
 * cutpoint and passes the hits through the combination strategies.
 */
package Connector;

public class SetValueNotifyConnector implements jasco.runtime.connector.Connector_2 {
    
    /** An enumeration of all methods that are affected by this aspect */
    private java.util.Vector methods = new java.util.Vector();

    /**
     * Strategies applied in insertion order by verifyCombinations; each one receives the hook list
     * returned by the one before it.
     */
    private java.util.Vector combinationStrategies = new java.util.Vector();

    /**
     * Objects the connector is limited to when it does not adapt on classes; a lookup with a null
     * instance bypasses this filter.
     */
    private java.util.Vector instances = new java.util.Vector();

    /**
     * Static initializers run in textual order, so this shared instance, with its hook and
     * cutpoint fields, exists before the static block below uses it.
     */
    private static SetValueNotifyConnector myinstance = new SetValueNotifyConnector();

    private boolean isClassAdapter = true;

    private boolean isEnabled = true;

    private java.util.Vector cutpoints = new java.util.Vector();

    /**
     * Holds one Hashtable per entry of methods at the same index; findCutpointForMethod pairs the
     * table at index i with the cutpoint at index i.
     */
    private java.util.Vector methodHashtableVector = new java.util.Vector();

    private String filename;

    private static void addCombinationStrategy(jasco.runtime.connector.CombinationStrategy strategy) {
        myinstance.combinationStrategies.addElement(strategy);
    }

    public void addInstance(Object instance) {
        instances.addElement(instance);
    }

    public void removeInstance(Object instance) {
        instances.removeElement(instance);
    }

    public static SetValueNotifyConnector getConnector() {
        return myinstance;
    }

    public boolean adaptOnClasses() {
        return isClassAdapter;
    }

    public String getName() {
        return "SetValueNotifyConnector";
    }

    /**
     * The public setters change the flag and then persist the whole connector; the Impl variants
     * only change it and notify the cutpoints.
     */
    public void setAdaptOnClasses(boolean adaptOnClasses) {
        setAdaptOnClassesImpl(adaptOnClasses);
        jasco.runtime.ConnectorPersistance.saveConnector(this);
    }

    public void setAdaptOnClassesImpl(boolean isClassAdapter) {
        this.isClassAdapter = isClassAdapter;
        firePropertyChangeEvent(new jasco.runtime.aspect.HookPropertyChangeEvent(1,
                new Boolean(isClassAdapter)));
    }

    public java.util.Enumeration getMethods() {
        return methods.elements();
    }

    public java.util.Hashtable getMethodHashtable(int position) {
        return (java.util.Hashtable) methodHashtableVector.elementAt(position);
    }

    public void setEnabled(boolean enabled) {
        setEnabledImpl(enabled);
        jasco.runtime.ConnectorPersistance.saveConnector(this);
    }

    public void setEnabledImpl(boolean enabled) {
        this.isEnabled = enabled;
        firePropertyChangeEvent(new jasco.runtime.aspect.HookPropertyChangeEvent(2,
                new Boolean(enabled)));
    }

    /**
     * Forwards the event to the cutpoint of each registered element; during the static block's
     * setAdaptOnClasses call the cutpoints vector is still empty, so no cutpoint receives it.
     */
    public void firePropertyChangeEvent(jasco.runtime.aspect.HookPropertyChangeEvent pce) {
        java.util.Enumeration cutpoints = getCutpoints();
        while (cutpoints.hasMoreElements()) {
            jasco.runtime.connector.CutpointElement cutpointElement = (jasco.runtime.connector.CutpointElement) cutpoints.nextElement();
            cutpointElement.getCutpoint().globalPropertyChangeEvent(pce);
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public java.util.Enumeration getCutpoints() {
        return cutpoints.elements();
    }

    public java.util.Enumeration getHooks() {
        return getCutpoints();
    }

    public java.util.Enumeration getInstances() {
        return instances.elements();
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String file) {
        this.filename = file;
    }

    /**
     * Returns an empty list if the connector is disabled, or if it adapts per instance and a
     * non-null instance was never added; otherwise each cutpoint whose method table matches is
     * added after transformOrder with the occurrence number.
     */
    public java.util.Vector findCutpointForMethod(Object instance, jasco.runtime.RuntimeContext rc,
            jasco.runtime.JascoMethod jm,
            int numberOfOccurrence) {

        java.util.Vector cutpoints = new java.util.Vector();

        if (!isEnabled()) {
            return cutpoints;
        }

        if (!adaptOnClasses()) {
            if (instance != null) {
                if (!this.instances.contains(instance)) {
                    return cutpoints;
                }
            }
        }

        for (int i = 0; i < methods.size(); i++) {
            jasco.runtime.connector.CutpointElement cutpoint = (jasco.runtime.connector.CutpointElement) this.cutpoints.elementAt(i);

            if (cutpoint.isApplicable(rc, getMethodHashtable(i),jm)) {
                cutpoints.addElement(cutpoint.transformOrder(numberOfOccurrence));
            }
        }

        // The matches are wrapped in a HookList so the combination strategies can validate them
        // before the elements are returned.
        return verifyCombinations(new jasco.runtime.connector.HookList(cutpoints)).getCutpointElements();
    }

    /**
     * Registers the shared instance under the setValue pattern and records the file it came from,
     * which getFilename later returns.
     */
    public static void load(String file) {
        //Register the current connector with the
        //current jasco.runtime.
        jasco.runtime.ConnectorRegistry.registerConnector("* AspectObserverExample.Slider.setValue(*)", myinstance);

        //Remember the file associated with this connector.
        getConnector().setFilename(file);

    }

    protected jasco.runtime.connector.HookList verifyCombinations(jasco.runtime.connector.HookList list) {
        java.util.Enumeration enumeration = combinationStrategies.elements();
        while (enumeration.hasMoreElements()) {
            jasco.runtime.connector.CombinationStrategy strat = (jasco.runtime.connector.CombinationStrategy) enumeration.nextElement();
            list = strat.validateCombinations(list);
        }
        return list;
    }

    public AspectObserverExample.ObservedSlider ObservedSlider = new AspectObserverExample.ObservedSlider();

    public AspectObserverExample.ObservedSlider_setValueNotify connectSetValue = new AspectObserverExample.ObservedSlider_setValueNotify(ObservedSlider);

    private jasco.runtime.connector.CutpointElement connectSetValue_cutpoint = new jasco.runtime.connector.CutpointElement(connectSetValue,
            new jasco.runtime.connector.CutpointExecutionElement(false, 10000),
            new jasco.runtime.connector.CutpointExecutionElement(true, 10000),
            new jasco.runtime.connector.CutpointExecutionElement(false, 10000), "connectSetValue");

    static {
        // Gives the hook its cutpoint name and this connector before any lookup can reach it.
        myinstance.connectSetValue._Jasco_setCutpointName("connectSetValue");
        myinstance.connectSetValue._Jasco_setConnector(myinstance);
        // Uses the persisting setter, so the connector is saved while the class loads.
        myinstance.setAdaptOnClasses(true);

        //Cf: AllowedMethods 
        java.util.Hashtable methodHashtable = new java.util.Hashtable();
        // Method table for the single cutpoint at index 0, keyed by the string "0" with the same
        // pattern used at registration.
        methodHashtable.put("0", "* AspectObserverExample.Slider.setValue(*)");

        myinstance.methodHashtableVector.addElement(methodHashtable);

        myinstance.methods.addElement("* AspectObserverExample.Slider.setValue(*)");

        // Cf: Cutpoints
        myinstance.cutpoints.addElement(myinstance.connectSetValue_cutpoint);

        myinstance.connectSetValue_cutpoint.setCutpointContext(AspectObserverExample.ObservedSlider_setValueNotify._Jasco_cutpointconstructorRep);
    }

}
