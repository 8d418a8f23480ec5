// Stand-in for the unidentified outside library e.j.a (see ../a.java): e.j.a.c.a is a base type
// the code holds (SessionHost.getSession) and subclasses with no members (FriendMainFragment's
// refreshListener). No member is called.
package e.j.a.c;

public abstract class a {
}
