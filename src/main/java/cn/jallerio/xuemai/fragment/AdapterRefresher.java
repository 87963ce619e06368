/*
 * Runnable that loads the owner's current posters list into its grid adapter when run.
 */
package cn.jallerio.xuemai.fragment;

/*
 * Adapter Refresher
 */
class AdapterRefresher implements Runnable {

	final BannerFragment owner;
	
	AdapterRefresher(BannerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.gridAdapter.setItems(owner.posters);
	}
}
