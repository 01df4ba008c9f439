/*
 * Stand-in for JDAddressSelector (chihane.jdaddressselector), which no registry here serves.
 */
package chihane.jdaddressselector.model;

public class County {
    public String name;
}
