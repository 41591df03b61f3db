// Stand-in of the host platform (kd.bos): a tab control; keeps the active page.
package kd.bos.form.container;

public class Tab extends Container {
    private String currentTab;

    public String getCurrentTab() {
        return currentTab;
    }

    public void activeTab(String pageKey) {
        currentTab = pageKey;
    }
}
