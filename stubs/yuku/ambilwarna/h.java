// Small working replacement for the colour picker library: the callback that receives the colour
// picked with OK.
package yuku.ambilwarna;

public interface h {
	void a(int color);
}
