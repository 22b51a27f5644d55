package com.zentavio.alaabtalima;

public class MemoryGame {
	MainActivity activity;

	public MemoryGame(MainActivity activity) {
		this.activity = activity;
	}

	public void startGame() {
	}
}
