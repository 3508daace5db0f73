/*
 * Callback that receives the tapped level's number as a string.
 */
package com.dalrelio.puzzleprincess2.levelselection;

public interface OnGVItemClickListener {

	public void OnGVItemClick(String level);

}
