// Stand-in for the carrier-billing library's widget Uri builder (a billing service is not rebuilt):
// path segments and query parameters on an android.net.Uri.Builder.
package mp.lib;

import android.net.Uri;

public class ep
{
	private final Uri.Builder builder;

	public ep(Uri.Builder builder)
	{
		this.builder = builder;
	}

	/** Appends a path segment, encoding it. */
	public void a(String segment)
	{
		builder.appendPath(segment);
	}

	/** Appends a path segment that is already encoded. */
	public void b(String segment)
	{
		builder.appendEncodedPath(segment);
	}

	public void a(String name, String value)
	{
		builder.appendQueryParameter(name, value);
	}

	public Uri a()
	{
		return builder.build();
	}
}
