// Stand-in for MaterialTabs (MaterialTabListener), written for this project's callers.
package it.neokree.materialtabs;

/** Receives tab taps from a {@link MaterialTabHost}. */
public interface MaterialTabListener {
	void onTabSelected(MaterialTab tab);

	void onTabReselected(MaterialTab tab);

	void onTabUnselected(MaterialTab tab);
}
