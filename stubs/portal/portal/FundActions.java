// Stand-in for the portal back end's my-fund and village-finance actions (sections 2.3-2.4 of portal-api.md).
package portal;

class FundActions {

	static void register() {
	}
}
