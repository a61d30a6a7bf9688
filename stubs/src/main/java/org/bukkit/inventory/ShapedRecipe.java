// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.material.MaterialData;

public class ShapedRecipe {
	private final ItemStack result;
	private String[] shape;
	private final Map<Character, MaterialData> ingredients = new LinkedHashMap<>();

	public ShapedRecipe(ItemStack result) {
		this.result = new ItemStack(result);
	}

	public ShapedRecipe shape(String... shape) {
		this.shape = shape.clone();
		return this;
	}

	public ShapedRecipe setIngredient(char key, MaterialData ingredient) {
		ingredients.put(key, ingredient);
		return this;
	}

	public String[] getShape() {
		return shape.clone();
	}

	public Map<Character, MaterialData> getIngredientMap() {
		return new LinkedHashMap<>(ingredients);
	}

	public ItemStack getResult() {
		return new ItemStack(result);
	}
}
