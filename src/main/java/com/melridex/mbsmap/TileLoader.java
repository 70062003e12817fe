package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Random;

/**
 * Background task that fetches the missing tiles of a rectangle for the owner layer and passes
 * each one to the UI thread as soon as it arrives. The first execute parameter is the load id.
 */
final class TileLoader extends AsyncTask {

	final TileLayer owner;
	
	/**
	 * Relative X co-ordinate of top-left corner of the tile area to be loaded
	 */
	private final float startX;
	/**
	 * Relative Y co-ordinate of top-left corner of the tile area to be loaded
	 */
	private final float startY;	
	/**
	 * Relative Y co-ordinate of bottom-right corner of the tile area to be loaded
	 */
	private final float endY;
	/**
	 * Relative X co-ordinate of bottom-right corner of the tile area to be loaded
	 */
	private final float endX;
	
	/**
	 * Constructor
	 * @param startX Relative X co-ordinate of top-left corner of the tile area to be loaded
	 * @param startY Relative Y co-ordinate of top-left corner of the tile area to be loaded
	 * @param endY Relative Y co-ordinate of bottom-right corner of the tile area to be loaded
	 * @param endX Relative X co-ordinate of bottom-right corner of the tile area to be loaded
	 */
	TileLoader(final TileLayer owner, final float startX, final float startY, final float endY, final float endX) {
		this.owner 	= owner;
		this.startX	= startX;
		this.startY	= startY;
		this.endY	= endY;
		this.endX	= endX;
	}
	
	/**
	 * Loads the missing tiles of the given area, beginning with the grid at the top-left corner.
	 * @param params
	 * @return Void
	 */
	private Void loadTiles(Integer... params) {
		/* Store the load id the task was started with */
		
		int loadId = params[0];
		
		// These count the third row and the third column skipped in the first grid. They shift
		// where the remaining areas start.
		int 				insetRows 		= 0;	// skipped rows of the first grid
		int 				insetColumns 	= 0;	// skipped columns of the first grid
		
		/* Tile indices of the top-left corner */
		
		int	startOffsetX	= (int) Math.floor(this.startX / owner.tileSize);
		int startOffsetY	= (int) Math.floor(this.startY / owner.tileSize);
		
		
		/* Load the grid of tiles at the top-left corner first */
		
		for (int i = 0; i < TileLayer.tileLevels.length; i++) {
			
			/* Skip the third row when it lies beyond the bottom edge */
			
			if (i == 2 && owner.tileSize * (startOffsetY + i) >= this.endY) {
				insetRows++;
				continue;
			}
			
			for (int j = 0; j < TileLayer.tileLevels.length; j++) {
				
				/* Skip the third column when it lies beyond the right edge */
				
				if (j == 2 && owner.tileSize * (startOffsetX + j) >= this.endX) {
					insetColumns = 1;
					continue;
				}
				
				// Offsets from TileLayer.tileLevels are added to the top-left tile index. For
				// example, startX 600 with tileSize 256 gives column floor(2.34) = 2.
				TileKey tileInfo = new TileKey(TileLayer.tileLevels[j] + startOffsetX, TileLayer.tileLevels[i] + startOffsetY);
				
				// Without a tile map, nothing in the first grid is requested.
				if (owner.tiles == null) {
					continue;
				}
				
				// A tile counts as present only while its soft reference still holds the view. A
				// cleared reference makes it load again.
				SoftReference<?> ref = (SoftReference<?>) owner.tiles.get(tileInfo);
				
				if (owner.tiles.containsKey(tileInfo)
						&& ref != null && ref.get() != null) {
					
					continue;
				
				} else {
					
					// The id and stop checks run before every fetch, so a superseded or stopped
					// task ends within one tile.
					try {
						
						/* Abort if a newer load has been requested since invocation */
						
						if (loadId != owner.mapView.revision.intValue()) {
							
							// Marks that this task ended because a newer load replaced it.
							// onPostExecute reads the flag.
							owner.levelChanged = true;
							
							return null;
						}
						
						/* Abort while the map has tile loading stopped */
						
						if (owner.mapView.locked) {
			
							return null;
						}
						
						// Runs on the background thread. An IOException skips only this tile and
						// the loop goes on.
						Bitmap bitmap = owner.mapView.model.renderTile(tileInfo.tileX, tileInfo.tileY, owner.tileSize, owner.mapView.scale, owner.mapView.renderParams);
						
						if (bitmap != null) {
							// publishProgress hands the view to onProgressUpdate on the UI thread,
							// where it is added to the layer.
							publishProgress(new TileView[]{owner.obtainTile(tileInfo, bitmap)});
						}
						
					} catch (IOException e) {
						
					}
					
				}
			}
		}
		
		/* Calculate where the remainder of the area starts */
		
		float offsetStartY	= this.startY + (owner.tileSize * (TileLayer.tileLevels.length - insetRows));
		float offsetStartX	= this.startX + (owner.tileSize * (TileLayer.tileLevels.length - insetColumns));
		
		
		/* Load the area to the right */
		
		for (float i = startY; i < offsetStartY; i += owner.tileSize) {
			
			// Right area: the rows of the first grid band, from column offsetStartX to endX
			// inclusive.
			int offSetY = new Double(Math.floor(i / owner.tileSize)).intValue();
			
			for (float j = offsetStartX; j <= this.endX; j += owner.tileSize) {
				int offSetX = new Double(Math.floor(j / owner.tileSize)).intValue();
				TileKey tileInfo = new TileKey(offSetX, offSetY);
				SoftReference<?> ref = (SoftReference<?>) owner.tiles.get(tileInfo);
				
				if (owner.tiles.containsKey(tileInfo)
						&& ref != null && ref.get() != null) {
					
					continue;
				
				} else {
					
					try {
						/* Abort if a newer load has been requested since doInBackground() was called */
						
						if (loadId != owner.mapView.revision.intValue()) {
							
							owner.levelChanged = true;
							
							return null;
						}
						
						/* Abort while the map has tile loading stopped */
						
						if (owner.mapView.locked) {
			
							return null;
						}
						
						Bitmap bitmap = owner.mapView.model.renderTile(tileInfo.tileX, tileInfo.tileY, owner.tileSize, owner.mapView.scale, owner.mapView.renderParams);
						
						if (bitmap != null) {
							publishProgress(new TileView[]{owner.obtainTile(tileInfo, bitmap)});
						}
						
					} catch (IOException e) {
						
					}
				}
			}
		}
		
		/* Load the area at the bottom */
		
		for (float i = offsetStartY; i <= this.endY; i += owner.tileSize) {
			// Bottom area: the full width, from offsetStartY down to endY inclusive.
			int offSetY = new Double(Math.floor(i / owner.tileSize)).intValue();
			
			
			for (float j = this.startX; j <= this.endX; j += owner.tileSize) {		
				int offSetX = new Double(Math.floor(j / owner.tileSize)).intValue();
				TileKey tileInfo = new TileKey(offSetX, offSetY);
				SoftReference<?> ref = (SoftReference<?>) owner.tiles.get(tileInfo);
				
				if (owner.tiles.containsKey(tileInfo)
						&& ref != null && ref.get() != null) {
					
					continue;
				
				} else {
					
					try {
						/* Abort if a newer load has been requested since doInBackground() was called */
						
						if (loadId != owner.mapView.revision.intValue()) {
							
							owner.levelChanged = true;
							
							return null;
						}
						
						/* Abort while the map has tile loading stopped */
						
						if (owner.mapView.locked) {
			
							return null;
						}
						
						Bitmap bitmap = owner.mapView.model.renderTile(tileInfo.tileX, tileInfo.tileY, owner.tileSize, owner.mapView.scale, owner.mapView.renderParams);
						
						if (bitmap != null) {
							publishProgress(new TileView[]{owner.obtainTile(tileInfo, bitmap)});
						}
					} catch (IOException e) {
						
					}
				}
			}
		}
		

		return null;
		
	}
	
	/**
	 * Calls loadTiles() to load the tiles inside the specified area
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// loadTiles reads the first parameter as the load id.
		return loadTiles((Integer) params[0]);
	}
	
	/**
	 * Resets the loading flags of the owner once the task has finished.
	 */
	@Override
	protected final void onPostExecute(Object p) {
		
		// Runs on the UI thread when the task finishes, including after an early return.
		owner.paused = false;
		owner.recycling = false;
		owner.currentScale	= owner.mapView.scale;
		
		// A superseded task clears levelChanged only while loading is false. Otherwise the flag
		// stays set.
		if (!owner.levelChanged && !owner.loading) {
			owner.loading = true;
		} else if (owner.levelChanged && !owner.loading) {
			owner.levelChanged = false;
		}
		
		owner.recycling = false;
		
	}
	
	/**
	 * This method adds tiles one-by-one to the TileLayer instance.
	 * @see TileLayer#addView(View, ViewGroup.LayoutParams)
	 */
	@Override
	protected final void onProgressUpdate(Object... progress) {
		for (TileView tile : (TileView[]) progress) {
			
			if (tile != null) {
				// The size is taken at the current scale, which may differ from the scale the tile
				// was fetched at.
				float tileSize = owner.tileSizeAt(owner.mapView.scale);
				
				FrameLayout.LayoutParams params;
				TileKey tileInfo = (TileKey) (tile.getTag());
				Random	random = new Random();
				
				/* Assign the tile a random ID */
				
				tile.setId(random.nextInt());
				
				
				/* Set layout parameters and add tile */
					
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					
				/* Crop tiles at the right and bottom edges of the map */
				tile.setWidth((int) Math.min(tileSize,  (int) (owner.mapView.mapWidth * owner.mapView.scale) - (tileInfo.tileX * (tileSize))));
				// Example: mapHeight 600 at scale 1 with tileSize 256. Row 2 gets height min(256,
				// 600 - 512) = 88.
				tile.setHeight((int) Math.min(tileSize, (int) (owner.mapView.mapHeight * owner.mapView.scale - tileInfo.tileY * tileSize)));
				
				owner.addView(tile, params);				
						
				// Tiles added while the layer is paused or hidden appear without the fade-in.
				if (owner.paused == false && owner.getVisibility() == View.VISIBLE) {
					TileLayer.fadeIn(owner, tile);
				}
					
				// Registering the tile makes later loads skip it until its soft reference is
				// cleared.
				owner.tiles.put(tileInfo, new SoftReference<View>(tile));
				}
			}
		
	}

}
