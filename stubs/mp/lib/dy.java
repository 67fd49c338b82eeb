// Stand-in for a carrier-billing library class (a billing service is not rebuilt): the widget only
// keeps a field of this type and calls none of its members.
package mp.lib;

public class dy
{
}
