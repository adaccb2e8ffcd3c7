/*
 * Setup hooks BaseNewActivity.onCreate calls: setLayout, readExtras, then initViews and loadData.
 */
package jbo.DTOwner.view;

public interface ActivityInitializer {
    void initViews();

    boolean readExtras();

    void setLayout();

    void loadData();

}
