/*
 * Angle constants for common fractions of pi, plus helpers that wrap radians into the range [0,
 * 2π) and convert between radians and degrees.
 */
package com.nortaro.ga.shared.ui.taskpane;

class Radian {

    /**
     * Digits before PI in a name multiply and digits after divide, so _3PI4 is 3π/4 and _PI6 is
     * π/6.
     */
    public final static double _PI = 3.141592653589793;
    public final static double _2PI = 6.283185307179586;
    public final static double _PI2 = 1.5707963267948966;
    public final static double _3PI2 = 4.71238898038469;
    public final static double _PI4 = 0.7853981633974483;
    public final static double _3PI4 = 2.356194490192345;
    public final static double _5PI4 = 3.9269908169872414;
    public final static double _7PI4 = 5.497787143782138;
    public final static double _PI3 = 1.0471975511965976;
    public final static double _2PI3 = 2.0943951023931953;
    public final static double _4PI3 = 4.1887902047863905;
    public final static double _5PI3 = 5.235987755982989;
    public final static double _PI6 = 0.5235987755982988;
    public final static double _5PI6 = 2.6179938779914944;
    public final static double _7PI6 = 3.665191429188092;
    public final static double _11PI6 = 5.759586531581287;
    public final static double _PI8 = 0.39269908169872414;
    public final static double _3PI8 = 1.1780972450961724;
    public final static double _5PI8 = 1.9634954084936207;
    public final static double _7PI8 = 2.748893571891069;
    public final static double _9PI8 = 3.5342917352885173;
    public final static double _11PI8 = 4.319689898685965;
    public final static double _13PI8 = 5.105088062083414;
    public final static double _15PI8 = 5.890486225480862;

    /**
     * Adds or subtracts whole turns until the value lies in [0, 2π): for example, -π/2 becomes
     * 3π/2, about 4.712. The loops handle any magnitude, one turn per step.
     */
    public static double normalize(double value) {
        while (value < 0.0)
            value += _2PI;
        while (value >= _2PI)
            value -= _2PI;
        return value;
    }

    /**
     * For example, _PI gives 180.0 and _PI2 gives 90.0.
     */
    public static double R2D(double radian) {
        return (radian * 180.0) / _PI;
    }

    /**
     * Rounds to the nearest whole degree, so _PI8 (22.5 degrees) gives 23.
     */
    public static int iR2D(double radian) {
        return (int) Math.round(R2D(radian));
    }

    /**
     * For example, 90 gives _PI2, about 1.5708.
     */
    public static double D2R(double degree) {
        return (degree * _PI) / 180.0;
    }

    public static double D2R(int degree) {
        return D2R((double) degree);
    }

}
