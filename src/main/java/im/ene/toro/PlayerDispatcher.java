package im.ene.toro;

/**
 * A strategy to Dispatch the play command to players.
 */
public interface PlayerDispatcher {

  int DELAY_NONE = 0;
  int DELAY_INFINITE = -1;

  int getDelayToPlay(ToroPlayer player);

  /**
   * Gives every player DELAY_NONE.
   */
  PlayerDispatcher DEFAULT = new PlayerDispatcher() {
    @Override public int getDelayToPlay(ToroPlayer player) {
      return DELAY_NONE;
    }
  };
}
