$xp add @s $(levels) levels
