// Stand-in for the carrier-billing library's network info (a billing service is not rebuilt):
// the network's mnc, a(), and mcc, c(), "0" when unknown.
package mp.lib;

public class er
{
	private final String mcc;
	private final String mnc;

	er(String mcc, String mnc)
	{
		this.mcc = mcc;
		this.mnc = mnc;
	}

	public String a()
	{
		return mnc;
	}

	public String c()
	{
		return mcc;
	}
}
