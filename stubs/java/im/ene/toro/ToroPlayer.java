/*
 * Stand-in for im.ene.toro.ToroPlayer of the Toro library (no registry here serves it): the player type
 * that PlayerDispatcher names. Nothing calls a member of it.
 */
package im.ene.toro;

public interface ToroPlayer {
}
