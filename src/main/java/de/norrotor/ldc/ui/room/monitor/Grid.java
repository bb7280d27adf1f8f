package de.norrotor.ldc.ui.room.monitor;

/**
 * Row and column counts of a near-square grid for the monitor tiles.
 */
final class Grid
{
  private Grid()
  {
  }

  /**
   * @param _n
   *          the number of tiles
   * @return the number of columns, the rounded-up square root of the tile count, at least 1
   */
  static int getColumns(final int _n)
  {
    return Math.max(1, (int)Math.ceil(Math.sqrt(_n)));
  }

  /**
   * @param _n
   *          the number of tiles
   * @return the number of rows needed for the columns of {@link #getColumns(int)}, at least 1
   */
  static int getRows(final int _n)
  {
    final int columns = getColumns(_n);
    return Math.max(1, (_n + columns - 1) / columns);
  }
}
