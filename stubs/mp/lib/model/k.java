// Stand-in for the carrier-billing library's payment request record (a billing service is not
// rebuilt): service id, user id, its kind, whether a billed code came back, and its payments.
package mp.lib.model;

import java.util.ArrayList;
import java.util.List;

public class k
{
	private final String serviceId;
	private final String userId;
	private final List<n> payments = new ArrayList<n>();
	private int kind;
	private boolean coded;

	public k(String serviceId, String userId)
	{
		this.serviceId = serviceId;
		this.userId = userId;
	}

	public String f()
	{
		return serviceId;
	}

	public String h()
	{
		return userId;
	}

	/** The request's kind (the widget's requests are 3). */
	public void b(int kind)
	{
		this.kind = kind;
	}

	/** Whether the widget answered with a billed code. */
	public void c(boolean coded)
	{
		this.coded = coded;
	}

	public void a(n payment)
	{
		payments.add(payment);
	}

	/** The i-th payment made for this request. */
	public n a(int i)
	{
		return payments.get(i);
	}
}
