/*
 * Holds the description of one tunable value: names, a value class, a default, and optionally a
 * min/max range or a list of allowed values with display names. The full constructor stores every
 * field as given. The int and double convenience constructors box their primitives into Integer or
 * Double and set the value class to match. They pass any primitive array through makeObjectArray
 * and then delegate to the full constructor. After construction, only the default value, the
 * allowed values and their names can be changed.
 */
package com.nortaro.xfa.core.domain.parameters;

/*
   The definition of a parameter: its value class, default value, range and allowed values
  */
public class Parameter {
    protected String name = null;
    protected String symbol = null;
    protected String description = null;
    /**
     * Class of the boxed value: the int and double constructors set Integer.class or Double.class,
     * while the general constructors take it as given.
     */
    protected Class valueClass = null;

    protected Object defaultValue = null;
    /**
     * Range bounds stay null unless a range constructor supplies them, and nothing here checks the
     * default against them.
     */
    protected Object minValue = null;
    protected Object maxValue = null;

    /**
     * Stored as given; nothing checks that allowedValueNames has the same length as allowedValues.
     */
    protected Object[] allowedValues = null;
    protected String[] allowedValueNames = null;


    public Parameter(String name, String symbol, String description, Class valueClass,
                     Object defaultValue, Object minValue, Object maxValue,
                     Object[] allowedValues, String[] allowedValueNames) {
        this.name = name;
        this.symbol = symbol;
        this.description = description;
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.allowedValues = allowedValues;
        this.allowedValueNames = allowedValueNames;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDescription() {
        return description;
    }

    public Class getValueClass() {
        return valueClass;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public Object getMinValue() {
        return minValue;
    }

    public Object getMaxValue() {
        return maxValue;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show up in this
     * parameter.
     */
    public Object[] getAllowedValues() {
        return allowedValues;
    }

    public String[] getAllowedValueNames() {
        return allowedValueNames;
    }

    public Parameter(String name, String symbol, String description, Class valueClass,
                     Object defaultValue) {

        this(name, symbol, description, valueClass, defaultValue,
                null, null, null, null);
    }

    public Parameter(String name, String symbol, String description, int defaultValue) {

        this(name, symbol, description,
                Integer.class, new Integer(defaultValue),
                null, null, null, null);
    }

    /**
     * For example, (name, symbol, description, 5, 1, 10) gives value class Integer.class, default
     * 5, min 1 and max 10, with no allowed values.
     */
    public Parameter(String name, String symbol, String description, int defaultValue,
                     int minValue, int maxValue) {

        this(name, symbol, description,
                Integer.class, new Integer(defaultValue),
                new Integer(minValue), new Integer(maxValue), null, null);
    }

    /**
     * The int array is boxed element by element, and a null array throws NullPointerException
     * inside makeObjectArray.
     */
    public Parameter(String name, String symbol, String description, int defaultValue,
                     int[] allowedValues) {

        this(name, symbol, description,
                Integer.class, new Integer(defaultValue),
                null, null, makeObjectArray(allowedValues), null);
    }

    public Parameter(String name, String symbol, String description, int defaultValue,
                     int[] allowedValues, String[] allowedValueNames) {

        this(name, symbol, description,
                Integer.class, new Integer(defaultValue),
                null, null, makeObjectArray(allowedValues), allowedValueNames);
    }

    public Parameter(String name, String symbol, String description, double defaultValue) {

        this(name, symbol, description,
                Double.class, new Double(defaultValue),
                null, null, null, null);
    }

    public Parameter(String name, String symbol, String description, double defaultValue,
                     double minValue, double maxValue) {

        this(name, symbol, description,
                Double.class, new Double(defaultValue),
                new Double(minValue), new Double(maxValue), null, null);
    }

    public Parameter(String name, String symbol, String description, double defaultValue,
                     double[] allowedValues) {

        this(name, symbol, description,
                Double.class, new Double(defaultValue),
                null, null, makeObjectArray(allowedValues), null);
    }

    public Parameter(String name, String symbol, String description, double defaultValue,
                     double[] allowedValues, String[] allowedValueNames) {

        this(name, symbol, description,
                Double.class, new Double(defaultValue),
                null, null, makeObjectArray(allowedValues), allowedValueNames);
    }

    /**
     * Boxes each int in order into a new Object array of the same length; an empty input gives an
     * empty array.
     */
    protected static Object[] makeObjectArray(int[] values) {

        Object[] objects = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            objects[i] = new Integer(values[i]);
        }
        return objects;
    }

    protected static Object[] makeObjectArray(double[] values) {

        Object[] objects = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            objects[i] = new Double(values[i]);
        }
        return objects;
    }

    /**
     * Lists name, class, default and range, then the allowed values only when present; symbol,
     * description and value names are left out. With allowed values {1, 2}, the text ends
     * "allowedValues=1, 2, ; }".
     */
    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("Parameter { ");
        buffer.append("name=" + getName() + "; ");
        buffer.append("class=" + getValueClass() + "; ");
        buffer.append("defaultValue=" + getDefaultValue() + "; ");
        buffer.append("minValue=" + getMinValue() + "; ");
        buffer.append("maxValue=" + getMaxValue() + "; ");
        Object[] allowedValues = getAllowedValues();
        if (allowedValues != null) {
            buffer.append("allowedValues=");
            for (int i = 0; i < allowedValues.length; i++) {
                buffer.append(allowedValues[i] + ", ");
            }
            buffer.append("; ");
        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * No check against the value class, range or allowed values is made here.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setAllowedValues(Object[] allowedValues) {
        this.allowedValues = allowedValues;
    }

    public void setAllowedValueNames(String[] allowedValueNames) {
        this.allowedValueNames = allowedValueNames;
    }
}
