// What the quick-play activities call on every page (QuickPlayActivity, StoreCheckerActivity).
function closeBanner() { JSInterface.androidMsg("close"); }
function isCheckBoxEnabled() { }
