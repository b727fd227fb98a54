// Stand-in for the game: single-player Minecraft with Forge and JujutsuCraft. It loads the mods it finds on
// the class path as Forge does, runs an integrated server with one level and its client, reads lines from
// standard input and prints what the player would see. The README lists the lines it reads.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public class Game {
	private final Path gameDir;
	private final PrintStream out;
	public final MinecraftServer server;
	public final Minecraft minecraft;
	private final Map<Mod.EventBusSubscriber.Bus, EventBus> buses = new EnumMap<>(Mod.EventBusSubscriber.Bus.class);

	public Game(Path gameDir, PrintStream out) throws Exception {
		this.gameDir = gameDir;
		this.out = out;
		// Nothing here posts to the MOD bus, so lifecycle events such as FMLCommonSetupEvent,
		// which Forge sends during loading, never reach mod listeners.
		for (Mod.EventBusSubscriber.Bus bus : Mod.EventBusSubscriber.Bus.values())
			buses.put(bus, new EventBus());
		// The game's and JujutsuCraft's registries are filled before any mod loads.
		Class.forName(MobEffects.class.getName());
		Class.forName(JujutsucraftModMobEffects.class.getName());
		server = new MinecraftServer(out);
		minecraft = new Minecraft(out);
		loadMods();
		buses.get(Mod.EventBusSubscriber.Bus.FORGE).post(new RegisterCommandsEvent(server.dispatcher));
		LivingEntity zombie = new LivingEntity("zombie", server.overworld);
		zombie.x = 5;
		zombie.y = 64;
		server.overworld.entities.add(zombie);
		minecraft.connection = new ClientPacketListener(join("Dev", 4));
	}

	/** Forge's part: constructs each mod that a mods.toml names, registers its subscribers, its config and its lang file. */
	private void loadMods() throws Exception {
		ClassLoader loader = Game.class.getClassLoader();
		ModLoadingContext context = ModLoadingContext.get();
		context.configs.clear();
		for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
			List<Class<?>> classes = classes(Path.of(url.toURI()).getParent().getParent(), loader);
			Config toml;
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				toml = new TomlParser().parse(reader);
			}
			for (Config mod : toml.<List<Config>>get("mods")) {
				String modId = mod.get("modId");
				context.activeModId = modId;
				// Subscribers are registered in class order, so one met before its @Mod class is
				// registered before that class is constructed; Forge constructs the mod first.
				for (Class<?> type : classes) {
					Mod main = type.getAnnotation(Mod.class);
					if (main != null && main.value().equals(modId))
						type.getConstructor().newInstance();
					Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
					if (subscriber != null && subscriber.modid().equals(modId))
						buses.get(subscriber.bus()).register(type);
				}
				URL lang = loader.getResource("assets/" + modId + "/lang/en_us.json");
				if (lang != null) {
					try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
						Language.load(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {
						}.getType()));
					}
				}
				out.println("Loaded mod " + modId + " (" + mod.get("displayName") + " " + mod.get("version") + ")");
			}
		}
		Files.createDirectories(gameDir.resolve("config"));
		for (ModConfig config : context.configs)
			config.spec().load(gameDir.resolve("config").resolve(config.fileName()));
	}

	private static List<Class<?>> classes(Path root, ClassLoader loader) throws Exception {
		List<Class<?>> result = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
				String name = root.relativize(file).toString().replace(File.separatorChar, '.');
				// Each class is loaded without being initialized; Forge instead reads the
				// annotations from the bytecode while scanning.
				result.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
			}
		}
		return result;
	}

	public ServerPlayer join(String name, int permissionLevel) {
		ServerPlayer player = new ServerPlayer(server.overworld, new GameProfile(name), permissionLevel);
		player.y = 64;
		// JujutsuCraft attaches its variables to every player.
		player.capabilities.put(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, new JujutsucraftModVariables.PlayerVariables());
		server.overworld.entities.add(player);
		out.println(name + " joined the game");
		return player;
	}

	public Entity entity(String name) {
		return server.overworld.entities.stream().filter(e -> e.name.equals(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No entity named " + name));
	}

	/** Handles one line of input. */
	public void run(String line) {
		if (line.startsWith("/")) {
			minecraft.m_91403_().m_246623_(line.substring(1));
			return;
		}
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
				case "" -> {
				}
				case "join" -> join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
				case "as" -> minecraft.connection = new ClientPacketListener((ServerPlayer) entity(words[1]));
				case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
				case "effect" -> effect(words);
				case "damage" -> damage(words);
				case "set" -> set(words);
				case "state" -> state(entity(words[1]));
				case "screen" -> screen(words.length > 1 ? words[1] : "screen.png");
				case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				case "suggest" -> suggest(line.substring(line.indexOf("suggest") + "suggest".length() + 1));
				default -> out.println("Unknown line: " + line);
			}
		} catch (Exception e) {
			out.println("Error: " + e);
		}
	}

	private void tick(int count) {
		EventBus forge = buses.get(Mod.EventBusSubscriber.Bus.FORGE);
		for (int i = 0; i < count; i++) {
			// Each entity only counts the tick and runs its effects; Minecraft's entity tick also
			// moves the entity and runs the rest of its logic.
			for (Entity entity : List.copyOf(server.overworld.entities)) {
				if (entity instanceof Player player)
					forge.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
				entity.f_19797_++;
				if (entity instanceof LivingEntity living)
					living.tickEffects();
				if (entity instanceof Player player)
					forge.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
			}
		}
	}

	private void effect(String[] words) {
		MobEffect effect = MobEffect.byId(String.valueOf(ResourceLocation.m_135820_(words[2])));
		if (effect == null)
			throw new IllegalArgumentException("Unknown effect " + words[2]);
		((LivingEntity) entity(words[1])).m_7292_(new MobEffectInstance(effect, Integer.parseInt(words[3]),
				words.length > 4 ? Integer.parseInt(words[4]) : 0));
	}

	private void damage(String[] words) {
		LivingEntity target = (LivingEntity) entity(words[1]);
		DamageSource source = new DamageSource(words.length > 3 ? words[3] : "generic", words.length > 4 ? entity(words[4]) : null);
		// Only LivingDamageEvent is posted, with the raw amount; Minecraft first posts
		// LivingHurtEvent and takes off armor, resistance and absorption before this event.
		float amount = buses.get(Mod.EventBusSubscriber.Bus.FORGE)
				.post(new LivingDamageEvent(target, source, Float.parseFloat(words[2]))).getAmount();
		target.hurt(amount);
		out.println(target.name + " took " + amount + " damage, health " + target.m_21223_() + "/" + target.m_21233_());
	}

	private void set(String[] words) throws Exception {
		ServerPlayer player = (ServerPlayer) entity(words[1]);
		switch (words[2]) {
			case "gamemode" -> player.m_143403_(GameType.valueOf(words[3].toUpperCase()));
			case "sprinting" -> player.sprinting = Boolean.parseBoolean(words[3]);
			default -> {
				Object variables = player.capabilities.get(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY);
				Field field = variables.getClass().getField(words[2]);
				field.set(variables, field.getType() == boolean.class ? (Object) Boolean.parseBoolean(words[3])
						: (Object) Double.parseDouble(words[3]));
			}
		}
	}

	private void state(Entity entity) throws IllegalAccessException {
		StringBuilder text = new StringBuilder(entity.name).append(": tickCount ").append(entity.f_19797_);
		if (entity instanceof LivingEntity living)
			text.append(", health ").append(living.m_21223_()).append('/').append(living.m_21233_());
		if (entity instanceof ServerPlayer player)
			text.append(", gamemode ").append(player.f_8941_.m_9290_().name().toLowerCase()).append(", sprinting ").append(player.sprinting);
		for (Object variables : entity.capabilities.values()) {
			text.append("\nvariables:");
			for (Field field : variables.getClass().getFields())
				text.append(' ').append(field.getName()).append('=').append(field.get(variables));
		}
		text.append("\ndata: ").append(entity.getPersistentData());
		if (entity instanceof LivingEntity living) {
			text.append("\neffects: ").append(living.effects.values());
			text.append("\nmodifiers:");
			living.attributes.values().forEach(a -> a.modifiers.values().forEach(m -> text.append(' ').append(a.attribute.id).append('=').append(m)));
		}
		if (entity instanceof ServerPlayer player) {
			text.append("\nadvancements:");
			player.m_8960_().progress.forEach((advancement, progress) -> {
				if (progress.m_8193_())
					text.append(' ').append(advancement.id);
			});
		}
		text.append("\nentities:");
		for (Entity other : server.overworld.entities)
			if (other != entity)
				text.append(' ').append(other.name).append(" at ").append(other.x).append(',').append(other.y).append(',').append(other.z);
		out.println(text);
	}

	private void screen(String fileName) throws Exception {
		if (minecraft.screen == null)
			throw new IllegalStateException("No screen is open");
		GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
		minecraft.screen.m_88315_(graphics, 0, 0, 0.0f);
		Path file = gameDir.resolve(fileName);
		ImageIO.write(graphics.image, "png", file.toFile());
		out.println("Screen " + minecraft.screen.title() + " written to " + file);
		minecraft.screen.buttons.forEach(button -> out.println("button " + button));
	}

	private void click(int x, int y) {
		if (minecraft.screen == null || !minecraft.screen.click(x, y))
			out.println("Nothing to click at " + x + "," + y);
	}

	private void suggest(String text) {
		ServerPlayer player = minecraft.m_91403_().player;
		String command = text.startsWith("/") ? text.substring(1) : text;
		out.println("Suggestions: " + String.join(" ", server.dispatcher.suggest(command,
				new CommandSourceStack(player, server, player.permissionLevel))));
	}

	public static void main(String[] args) throws Exception {
		Game game = new Game(Path.of(args.length > 0 ? args[0] : "run"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine())
			game.run(line);
	}
}
