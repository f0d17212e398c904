/*
 * Drives the plugin through the console stub and compares what each batch of console lines prints:
 * deposits, player messages and caught exceptions. setUp deletes config.yml so no earlier test's
 * file carries over.
 */
package de.rennovan.blockpay;

import static org.junit.Assert.assertEquals;

import java.nio.file.*;

import org.bukkit.Bukkit;
import org.junit.Before;
import org.junit.Test;

public class BlockPayTest {
	private final Path config = Path.of("plugins/BlockPay/config.yml");

	@Before
	public void setUp() throws Exception {
		Files.deleteIfExists(config);
	}

	@Test
	public void paysEachInterval() throws Exception {
		Bukkit server = new Bukkit();
		// Two STONE breaks count, while the cancelled one and DIRT earn nothing, and 59 seconds is
		// not yet an interval.
		assertEquals("", server.console("break a STONE", "break a STONE", "break a STONE cancelled", "break a DIRT", "break b IRON_ORE", "quit b", "wait 59"));
		assertEquals("a: 2.0\n[a] \u00a7aEarned \u00a7e2.0\nb: 5.0\n", server.console("wait 1"));
		assertEquals("", server.console("wait 60"));
	}

	@Test
	public void reloadSkipsBadBlocks() throws Exception {
		Bukkit server = new Bukkit();
		assertEquals("[a] \u00a7cNo permission\n", server.console("break a STONE", "cmd a bpreload"));
		Files.writeString(config, "depositIntervall: 1\nmessage: '%deposit%'\nreload: ok\nblocks: [gold:1, stone, dirt:3]");
		// Reload first pays a's pending 1.0; gold and the value-less stone are then skipped,
		// leaving only DIRT's 3.
		assertEquals("a: 1.0\n[a] \u00a7aEarned \u00a7e1.0\n[a] ok\na: 4.0\n[a] 3.0\n", server.console("op a", "cmd a bpreload", "break a STONE", "break a DIRT", "wait 1"));
	}

	@Test
	public void stopPays() throws Exception {
		assertEquals("a: 1.0\n[a] \u00a7aEarned \u00a7e1.0\n", new Bukkit().console("break a STONE", "stop"));
	}

	@Test
	public void needsEconomy() throws Exception {
		for(String option: new String[] {"novault", "noeconomy"})
			assertEquals("", new Bukkit(option).console("break a STONE", "stop"));
	}
}
