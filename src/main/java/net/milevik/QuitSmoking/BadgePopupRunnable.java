package net.milevik.QuitSmoking;

/**
 * Shows badge popup "4" on the given tab.
 */
class BadgePopupRunnable implements Runnable {

    /**
     * The tab to act on is held until the runnable runs; the badge argument is always "4".
     */
    final Tab4_28sep2022 tab;

    BadgePopupRunnable(Tab4_28sep2022 tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        this.tab.ShowBadgePopup("4");
    }
}
