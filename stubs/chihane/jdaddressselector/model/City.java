/*
 * Stand-in for JDAddressSelector (chihane.jdaddressselector), which no registry here serves.
 */
package chihane.jdaddressselector.model;

import java.util.List;

public class City {
    public String name;
    public List<County> countys;
}
