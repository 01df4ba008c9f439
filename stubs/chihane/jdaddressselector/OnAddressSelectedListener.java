/*
 * Stand-in for JDAddressSelector (chihane.jdaddressselector), which no registry here serves.
 */
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county);
}
