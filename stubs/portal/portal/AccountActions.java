// Stand-in for the portal back end's account actions (section 2.2 of portal-api.md).
package portal;

class AccountActions {

	static void register() {
	}
}
