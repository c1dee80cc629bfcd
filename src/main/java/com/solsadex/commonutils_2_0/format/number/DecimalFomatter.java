/*
 * Gives a numeric string exactly the requested count of fractional digits by slicing text, never
 * parsing it as a number. Every step catches and prints its own exceptions. The method then
 * returns whatever result it has built, which may be empty.
 */
package com.solsadex.commonutils_2_0.format.number;

public class DecimalFomatter {


    // Pads or truncates the fractional part to the given number of digits, without rounding.
    public String formatDecimalStringRightWithoutRounding(String inputString, int numberOfDecimalPoint) {
        String beforeDecimalPoint = "";
        String afterDecimalPoint = "";
        String zeros = "";
        String targetString = "";
        boolean containsDecimalPoint = true;
        try {
            // With no '.', indexOf gives -1 and substring(0, -1) throws. The catch turns that into
            // the no-decimal-point path. Only the first '.' splits the string.
            beforeDecimalPoint = inputString.substring(0, inputString.indexOf('.'));
            afterDecimalPoint = inputString.substring(inputString.indexOf('.') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            containsDecimalPoint = false;
        }

        if (!containsDecimalPoint) {
            try {
                // Example: "5" with 2 digits becomes "5.00".
                zeros = ".";
                for (int i = 0; i < numberOfDecimalPoint; i++) {
                    zeros = zeros + "0";
                }

                targetString = inputString + zeros;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (afterDecimalPoint.length() < numberOfDecimalPoint) {
                    // Example: "2.5" with 3 digits gets two zeros, giving "2.500".
                    for (int i = afterDecimalPoint.length(); i < numberOfDecimalPoint; i++) {
                        zeros = zeros + "0";
                    }
                    targetString = inputString + zeros;
                } else if (afterDecimalPoint.length() == numberOfDecimalPoint) {
                    targetString = inputString;
                } else if (afterDecimalPoint.length() > numberOfDecimalPoint) {
                    // Extra digits are cut, not rounded: "3.149" with 2 digits becomes "3.14".
                    afterDecimalPoint = afterDecimalPoint.substring(0, numberOfDecimalPoint);
                    targetString = beforeDecimalPoint + "." + afterDecimalPoint;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetString;
    }

}
